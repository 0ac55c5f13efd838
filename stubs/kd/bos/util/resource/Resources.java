// Stand-in for the platform's translated labels, which can't be had here: it gives back the text as it is.
package kd.bos.util.resource;

public class Resources {

    public static String getString(String text, String resourceId, String systemType) {
        return text;
    }
}
