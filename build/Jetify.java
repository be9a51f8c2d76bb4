import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/**
 * Rewrites an AAR built on the old support library to AndroidX, in place, as the Android Gradle
 * build does with android.enableJetifier=true. The Maven build runs it before build/android.py.
 * Usage: java build/Jetify.java <aar>
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        File aar = new File(args[0]);
        // The processor writes a second file two directories up under the same name; the move
        // below puts it back over the input, so the rewrite ends in place.
        File out = new File(aar.getParentFile().getParentFile(), aar.getName());
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform2(Set.of(new FileMapping(aar, out)), true, false);
        Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
