// Build tool: jetifies an AAR or jar (support library -> AndroidX) with the served jetifier-processor. Usage: Jetify IN OUT
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;
import java.io.File;
import java.util.Collections;
public class Jetify {
  public static void main(String[] a) {
    Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
    TransformationResult r = p.transform2(Collections.singleton(new FileMapping(new File(a[0]), new File(a[1]))), true, false);
    System.out.println(r);
  }
}
