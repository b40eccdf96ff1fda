package altera.gen;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * A generator of one output file: it names the file and writes its whole content.
 */
public abstract class FileGenerator
{
    /**
     * @return the bare name of the file, without a folder.
     */
    public abstract String getFileName();

    /**
     * Writes the whole content of the file to out.
     */
    public abstract void writeFile(PrintWriter out) throws IOException, GenerateFailed;

    /**
     * Writes the file, named by getFileName, into dir.
     *
     * @return the file written.
     */
    public File generate(File dir) throws IOException, GenerateFailed
    {
        File file = new File(dir, getFileName());
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8))
        {
            writeFile(out);
            // PrintWriter keeps its write errors to itself until asked.
            if (out.checkError())
                throw new IOException("Could not write " + file);
        }
        return file;
    }
}
