/*
 * Runs LanbeRel.main end to end on files in a temporary folder and checks the rewritten file left
 * beside each input. Each test writes input lines with write, calls main with flags and paths,
 * then reads the output, named as the input path plus a suffix: "re" unless +S gives another. The
 * run helper always appends in.txt last and reads in.txtre, so flag tests pass only flags. The +C
 * test instead reads a config file from the working folder.
 */
package lanberel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanbeRelTest {

    /**
     * The expected output copies the third field into the fourth and drops any seventh field, so
     * "d t M001 M002 ON Cook x" becomes "d t M001 M001 ON Cook".
     */
    static final List<String> IN = List.of("d t M001 M002 ON Cook x", "d t Camera1 z 0.5 Eat",
            "d t Camera2 z ON Work", "d t D001 z OFF Other_Activity");
    static final List<String> OUT = List.of("d t M001 M001 ON Cook", "d t Camera1 Camera1 0.5 Eat",
            "d t Camera2 Camera2 ON Work", "d t D001 D001 OFF Other_Activity");

    @TempDir
    Path dir;

    String write(String name, List<String> lines) throws Exception {
        return Files.write(dir.resolve(name), lines).toString();
    }

    /**
     * Flags go before the path because the path is appended last, and each call overwrites both
     * in.txt and in.txtre.
     */
    List<String> run(String... flags) throws Exception {
        List<String> args = new ArrayList<>(List.of(flags));
        args.add(write("in.txt", IN));
        LanbeRel.main(args.toArray(new String[0]));
        return Files.readAllLines(dir.resolve("in.txtre"));
    }

    @Test
    void noArgumentsPrintsUsage() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            LanbeRel.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString().startsWith("How to use:"));
    }

    @Test
    void rewritesEveryFileWithDefaultSuffix() throws Exception {
        String other = write("b.txt", IN.subList(0, 1));
        assertEquals(OUT, run(other));
        assertEquals(OUT.subList(0, 1), Files.readAllLines(Path.of(other + "re")));
    }

    @Test
    void filterFlags() throws Exception {
        // The expected outputs show each flag's effect. -M001 and -D001 drop those sensors' lines,
        // +M drops Camera2, +PP strips digits from camera names, +P drops Camera1, +L relabels
        // every activity Other_Activity, and +O drops Other_Activity lines.
        assertEquals(OUT.subList(1, 3), run("-M001", "-D001"));
        assertEquals(List.of(OUT.get(0), OUT.get(1), OUT.get(3)), run("+M"));
        assertEquals(List.of(OUT.get(0), "d t Camera Camera 0.5 Eat", "d t Camera Camera ON Work",
                OUT.get(3)), run("+PP"));
        assertEquals(List.of(OUT.get(0), OUT.get(2), OUT.get(3)), run("+P"));
        assertEquals(List.of("d t M001 M001 ON Other_Activity", "d t Camera1 Camera1 0.5 Other_Activity",
                "d t Camera2 Camera2 ON Other_Activity", "d t D001 D001 OFF Other_Activity"), run("+L"));
        assertEquals(OUT.subList(0, 3), run("+O"));
    }

    @Test
    void suffixFlagNamesTheOutput() throws Exception {
        // The path a+Sb+W.txt must be treated as a file rather than parsed as flags, and +S
        // applies to every file.
        LanbeRel.main(new String[] {"+Snew", write("in.txt", IN), write("a+Sb+W.txt", IN)});
        assertEquals(OUT, Files.readAllLines(dir.resolve("in.txtnew")));
        assertEquals(OUT, Files.readAllLines(dir.resolve("a+Sb+W.txtnew")));
        assertFalse(Files.exists(dir.resolve("in.txtre")));
    }

    @Test
    void configFlagRunsCreateConfig() throws Exception {
        Path config = Path.of("config");
        Files.deleteIfExists(config);
        String a = write("a.txt", IN);
        String b = write("b.txt", List.of("d t M003 z ON Rest"));
        LanbeRel.main(new String[] {"+C", "+W3", "+IO", a, b});
        List<String> want = List.of("weight=3", "ignoreother=true", "files=" + a + "re " + b + "re",
                "sensors=M001 Camera1 Camera2 D001 M003", "activities=Cook Eat Work Rest");
        List<String> got = List.of();
        // The config may appear after main returns, so this loop polls up to 100 times at 100 ms
        // each, about ten seconds, until the content matches.
        for (int i = 0; i < 100 && !got.equals(want); i++) {
            Thread.sleep(100);
            got = Files.exists(config) ? Files.readAllLines(config) : got;
        }
        assertEquals(want, got);
    }

    @Test
    void errorsStopTheRun() throws Exception {
        String in = write("in.txt", IN);
        // A non-numeric +W value and an empty argument must each stop the run before in.txt is
        // rewritten.
        LanbeRel.main(new String[] {in, "+Wx"});
        LanbeRel.main(new String[] {in, ""});
        assertFalse(Files.exists(dir.resolve("in.txtre")));
        // A five-field line stops the run at that line. The line before it is still written to
        // short.txtre, and in.txt is never processed.
        LanbeRel.main(new String[] {write("short.txt", List.of(IN.get(0), "d t M001 M001 ON")), in});
        assertFalse(Files.exists(dir.resolve("in.txtre")));
        assertEquals(OUT.subList(0, 1), Files.readAllLines(dir.resolve("short.txtre")));
    }
}
