// Stand-in for the outside CreateConfig.jar that LanbeRel runs with +C, written from that call alone:
// java -jar CreateConfig.jar -W<n> [-O] <files>. It writes "config" in the working folder.
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CreateConfig {

    public static void main(String[] args) throws Exception {
        boolean ignoreother = args.length > 1 && args[1].equals("-O");
        List<String> files = Arrays.asList(args).subList(ignoreother ? 2 : 1, args.length);
        Set<String> sensors = new LinkedHashSet<>();
        Set<String> activities = new LinkedHashSet<>();
        for (String file : files) {
            for (String line : Files.readAllLines(Path.of(file))) {
                String[] l = line.split(" ");
                sensors.add(l[2]);
                activities.add(l[5]);
            }
        }
        if (ignoreother) {
            activities.remove("Other_Activity");
        }
        Files.write(Path.of("config"), List.of("weight=" + args[0].substring(2), "ignoreother=" + ignoreother,
                "files=" + String.join(" ", files), "sensors=" + String.join(" ", sensors),
                "activities=" + String.join(" ", activities)));
    }
}
