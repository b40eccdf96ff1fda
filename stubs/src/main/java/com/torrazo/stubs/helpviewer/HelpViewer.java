// Stand-in for the host design tool's help viewer: the program that QuartusHelpUtils.launchHelp
// starts as <root>/bin/helpviewer. It shows the help topic it was given on its standard output.
package com.torrazo.stubs.helpviewer;

/**
 * The help viewer stand-in. A root folder for the help action holds an executable bin/helpviewer
 * that runs this class with the same arguments, e.g.
 * {@code exec java -cp stubs/target/stubs-1.0-SNAPSHOT.jar com.torrazo.stubs.helpviewer.HelpViewer "$@"}.
 */
public class HelpViewer
{
    /**
     * Prints the help topic, the only argument (empty when none is given), as one line.
     *
     * @param args
     *            the help topic id
     */
    public static void main(String[] args)
    {
        System.out.println(args.length == 0 ? "" : args[0]);
    }
}
