// Stand-in for the platform's string utilities, which can't be had here.
package kd.bos.util;

public class StringUtils {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
