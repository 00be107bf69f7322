package org.calbetec.bubblelevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app on a phone that Robolectric plays, and runs the commands of the script file
 * given as -Dscript=FILE, one a line: tilt X Y Z, tap ID [MS], back, shot FILE. After each it
 * prints the screen in front. Not part of the normal test run: mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Phone phone = new Phone().launch();
        System.out.println("> start\n" + phone.screen());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] word = line.trim().split("\\s+");
            if (word[0].isEmpty() || word[0].startsWith("#")) {
                continue;
            }
            switch (word[0]) {
                case "tilt":
                    phone.tilt(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]));
                    break;
                case "tap":
                    phone.tap(word[1], word.length > 2 ? Long.parseLong(word[2]) : 100);
                    break;
                case "back":
                    phone.back();
                    break;
                case "shot":
                    phone.shot(word[1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown command: " + line);
            }
            System.out.println("> " + line.trim() + "\n" + phone.screen());
        }
    }
}
