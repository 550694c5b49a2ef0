/*
 * Maps a signed fraction to a color with the given opacity. Below -0.01 the red channel is |frac|,
 * above 0.01 the green channel is, and the other channels stay at 0.2: -0.6 gives (0.6, 0.2, 0.2).
 * Values within ±0.01 give black.
 */
import java.awt.Color;

/**
 * Generates colors for effects.
 * 
 */
 
public class EDColorGenerator
{
    
    public EDColorGenerator() {
    }
    
    public static Color colorForValueWithOpacity(float frac, float opacity) {
        float gray = 0.2f;
        Color color;
        // Any |frac| above 1 makes the Color constructor throw IllegalArgumentException.
        float e = 0.01f;
        float absFrac = Math.abs(frac);
        if(frac < -e)
            color = new Color(absFrac, gray, gray, opacity);
        else if(frac > e)
            color = new Color(gray, absFrac, gray, opacity);
        else
            color = new Color(0, 0, 0, opacity);
        return color;
    }
}
