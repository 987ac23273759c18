/*
 * Rewrites text log files line by line according to command-line options, then can launch a
 * separate jar on the results. main first turns every argument into filter flags, substrings to
 * exclude and input paths. For each input it then writes a filtered copy named path plus suffix,
 * which defaults to "re". Each kept line is cut to five space-separated fields plus a label field,
 * with the fourth field replaced by the third. Any exception ends the whole run at the single
 * catch.
 */
package lanberel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LanbeRel {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // The usage text is printed but execution continues; with no arguments there are no input
        // files, so nothing else happens.
        if (args.length == 0) {
            System.out.println("How to use: \n" +
                    " -{string}\tfilter out lines containing string\n" +
                    "+M\t\tfilter out camera motion data\n" +
                    "+PP\t\tfilter exact pose position\n" +
                    "+P\t\tfilter all pose data\n" +
                    "+L\t\tfilter labels\n" +
                    "+O\t\tremove other_activity\n" +
                    "+C\t\tcreate a config file (requires createconfig.jar\n" +
                    "+S{string}\tset new file suffix");
        }
        try {
            ArrayList<String> inputFiles = new ArrayList<>();
            ArrayList<String> sensors = new ArrayList<>();
            boolean noPoses = false;
            boolean noLabels = false;
            boolean noOther = false;
            boolean config = false;
            boolean cameramotion = true;
            boolean filterposition = false;
            boolean ignoreother = false;
            int weight = 0;
            String suffix = "re";
            String outputString = "";
            // Arguments are matched by exact text, except for the -, +S and +W prefixes. Anything
            // unmatched, including an unknown + option, is taken as an input path, and a repeated
            // +S or +W keeps the last value.
            for (String arg : args) {
                if (arg.charAt(0) == '-') {
                    sensors.add(arg.substring(1));
                } else if (arg.equals("+M")) {
                    cameramotion = false;
                } else if (arg.equals("+P")) {
                    noPoses = true;
                } else if (arg.equals("+L")) {
                    noLabels = true;
                } else if (arg.equals("+O")) {
                    noOther = true;
                } else if (arg.equals("+IO")) {
                    ignoreother = true;
                } else if (arg.equals("+C")) {
                    config = true;
                } else if (arg.equals("+PP")) {
                    filterposition = true;
                } else if (arg.startsWith("+S")) {
                    suffix = arg.substring(2);
                } else if(arg.startsWith("+W")) {
                    // A non-numeric value such as +Wx throws here, before any file is opened, so
                    // no output is written at all.
                    weight = Integer.parseInt(arg.substring(2));
                } else {
                    inputFiles.add(arg);
                }
            }
            for (String file : inputFiles) {
                // Output names are collected with a trailing space each to form the file list
                // passed to the config command.
                outputString += file + suffix + " ";
                try (BufferedReader br = new BufferedReader(new FileReader(file));
                        BufferedWriter bw = new BufferedWriter(new FileWriter(file + suffix))) {
                String line = null;
                while ((line = br.readLine()) != null) {
                    boolean include = true;
                    // A plain substring test: -Door drops any line containing Door anywhere, such
                    // as Door_Front.
                    for (String sensor : sensors) {
                        if (line.contains(sensor)) {
                            include = false;
                        }

                    }
                    // Also a substring test, so a line is kept whenever ON or OFF appears anywhere
                    // in it, even inside a longer word.
                    if (noPoses && !(line.contains("ON") || line.contains("OFF"))) {
                        include = false;
                    }
                    // matches must fit the whole line, so Camera needs at least one character
                    // before it and ON or OFF needs at least one after.
                    if (!cameramotion && line.matches(".+Camera.+(ON|OFF).+")) {
                        include = false;
                    }
                    if (noOther && line.contains("Other_Activity")) {
                        include = false;
                    }
                    if (include) {
                        String[] l = line.split(" ");
                        // The fourth field is overwritten with the third. A kept line with fewer
                        // than six space-separated fields (five with +L) throws and stops all
                        // remaining files; the lines kept before it are still written.
                        l[3] = l[2];
                        // Fields after index 5 are dropped; with +L the sixth field is replaced by
                        // the fixed label Other_Activity.
                        String newLine = l[0] + " " + l[1] + " " + l[2] + " " + l[3] + " " + l[4] + (!noLabels ? " " + l[5] : " Other_Activity") + "\n";
                        if (filterposition) {
                            // The lazy match stops at the first whitespace after Camera, so a
                            // token like Camera12 followed by ON becomes Camera ON.
                            newLine = newLine.replaceAll("Camera.*?\\s", "Camera ");
                        }
                        bw.append(newLine);
                    }

                }
                }
            }
            // Reached only if every file was processed without an exception; the weight is 0 when
            // +W is absent.
            if (config) {
                Runtime.getRuntime().exec("java -jar CreateConfig.jar -W" + weight + " "+ (ignoreother? "-O " : "") + outputString);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(LanbeRel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
