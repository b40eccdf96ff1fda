package altera.gen;

/**
 * Thrown when a generator cannot produce its file, e.g. because a figure it needs is missing.
 */
public class GenerateFailed extends Exception
{
    public GenerateFailed(String message)
    {
        super(message);
    }
}
