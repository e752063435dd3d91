/*
 * Wraps an Android packed ARGB int. Factories build it from 0–1 floats, 0–255 components, color
 * names or hex strings. A set of shared constants is built once when the class loads. equals and
 * hashCode both use the packed int, so equal colors match in hash collections.
 */
package com.teltavex.libalchemy;

public class Color {
	private int	m_androidColor;

	public static Color colorWithRGBAPercent(float r, float g, float b, float a) {
		// Scaling truncates rather than rounds: 0.5f gives 127.5, stored as 127. Nothing here
		// clamps inputs outside 0..1.
		int rb = (int)(r * 255.0f);
		int gb = (int)(g * 255.0f);
		int bb = (int)(b * 255.0f);
		int ab = (int)(a * 255.0f);
				
		return colorWithRGBABytes(rb, gb, bb, ab);
	}

	public static Color colorWithRGBABytes(int r, int g, int b, int a) {
		Color color = new Color();
		// android.graphics.Color.argb takes alpha first, so the r, g, b, a parameters are
		// reordered here.
		color.m_androidColor = android.graphics.Color.argb(a, r, g, b);
		return color;
	}
	
	public static Color colorWithName(String name) {
		// Names starting with # take the hex path, so RRGGBBAA strings get reordered. Other names
		// go to parseColor, which throws IllegalArgumentException for an unknown name.
		if (name.startsWith("#")) {
			return colorFromHexString(name);
		} else {
			Color color = new Color();
			color.m_androidColor = android.graphics.Color.parseColor(name);
			return color;
		}
	}
	
	public static Color colorFromHexString(String hexString) {
		String androidHexString = hexString;
		
		//	If it starts with a # and is an 8 character hex, it is RRGGBBAA order.
		//	Android wants it to be AARRGGBB so rearrange it.
		if (hexString.length() == 9) {
			// Example: "#11223344" becomes "#44112233": character 0, then the alpha pair from
			// positions 7–8, then RRGGBB from 1–6. A 7-character "#RRGGBB" passes through
			// unchanged.
			androidHexString = "";
			androidHexString += hexString.charAt(0);
			androidHexString += hexString.charAt(7);
			androidHexString += hexString.charAt(8);
			androidHexString += hexString.charAt(1);
			androidHexString += hexString.charAt(2);
			androidHexString += hexString.charAt(3);
			androidHexString += hexString.charAt(4);
			androidHexString += hexString.charAt(5);
			androidHexString += hexString.charAt(6);
		}
		
		Color color = new Color();
		// parseColor accepts "#RRGGBB" and "#AARRGGBB"; other hex lengths throw
		// IllegalArgumentException.
		color.m_androidColor = android.graphics.Color.parseColor(androidHexString);
		return color;
	}
	
	public static Color colorWithWhiteAlphaPercent(float white, float a) {
		return colorWithRGBAPercent(white, white, white, a);
	}
	
	
	/**
	 * Built with the percent factory, so the 0.3 gray is 76 per channel and the 0.5 colors use
	 * 127. The getters below return these shared instances.
	 */
	private static final Color s_blackColor = colorWithRGBAPercent(0.0f, 0.0f, 0.0f, 1.0f);
	private static final Color s_darkGrayColor = colorWithRGBAPercent(0.3f, 0.3f, 0.3f, 1.0f);
	private static final Color s_lightGrayColor = colorWithRGBAPercent(0.6f, 0.6f, 0.6f, 1.0f);
	private static final Color s_whiteColor = colorWithRGBAPercent(1.0f, 1.0f, 1.0f, 1.0f);
	private static final Color s_grayColor = colorWithRGBAPercent(0.5f, 0.5f, 0.5f, 1.0f);
	private static final Color s_redColor = colorWithRGBAPercent(1.0f, 0.0f, 0.0f, 1.0f);
	private static final Color s_greenColor = colorWithRGBAPercent(0.0f, 1.0f, 0.0f, 1.0f);
	private static final Color s_blueColor = colorWithRGBAPercent(0.0f, 0.0f, 1.0f, 1.0f);
	private static final Color s_cyanColor = colorWithRGBAPercent(0.0f, 1.0f, 1.0f, 1.0f);
	private static final Color s_yellowColor = colorWithRGBAPercent(1.0f, 1.0f, 0.0f, 1.0f);
	private static final Color s_magentaColor = colorWithRGBAPercent(1.0f, 0.0f, 1.0f, 1.0f);
	private static final Color s_orangeColor = colorWithRGBAPercent(1.0f, 0.5f, 0.0f, 1.0f);
	private static final Color s_purpleColor = colorWithRGBAPercent(0.5f, 0.0f, 0.5f, 1.0f);
	private static final Color s_brownColor = colorWithRGBAPercent(0.6f, 0.4f, 0.2f, 1.0f);
	/**
	 * All-zero ARGB, so it equals a Color made by the no-argument constructor.
	 */
	private static final Color s_clearColor = colorWithRGBABytes(0, 0, 0, 0);

	public static Color blackColor() {
		return s_blackColor;
	}
	public static Color darkGrayColor() {
		return s_darkGrayColor;
	}
	public static Color lightGrayColor() {
		return s_lightGrayColor;
	}
	public static Color whiteColor() {
		return s_whiteColor;
	}
	public static Color grayColor() {
		return s_grayColor;
	}
	public static Color redColor() {
		return s_redColor;
	}
	public static Color greenColor() {
		return s_greenColor;
	}
	public static Color blueColor() {
		return s_blueColor;
	}
	public static Color cyanColor() {
		return s_cyanColor;
	}
	public static Color yellowColor() {
		return s_yellowColor;
	}
	public static Color magentaColor() {
		return s_magentaColor;
	}
	public static Color orangeColor() {
		return s_orangeColor;
	}
	public static Color purpleColor() {
		return s_purpleColor;
	}
	public static Color brownColor() {
		return s_brownColor;
	}
	public static Color clearColor() {
		return s_clearColor;
	}
	
	
	public Color() {
		m_androidColor = 0;
	}
	
	/**
	 * Takes an already packed ARGB int as is, for example one from android.graphics.Color.
	 */
	public Color(int c) {
		m_androidColor = c;
	}
	
	public int intColor() {
		return m_androidColor;
	}
	
	
	//
	// Overrides
	//
	
	@Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
        	return true;
        }
       
        if (!(obj instanceof Color)) {
        	return false;
        }

        //	If we get here, the other object is indeed a color.
        Color otherColor = (Color) obj;
        
        //	Compare our two Android color values.
        if (m_androidColor == otherColor.m_androidColor) {
        	return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The packed int serves as its own hash, which stays consistent with equals because both
        // compare the same value.
        return m_androidColor;
    }

    @Override
    public String toString() {
        // Prints the components in red, green, blue, alpha order as 0–255 integers, so red gives
        // "[Color 255,0,0,255]".
        return "[Color " + android.graphics.Color.red(m_androidColor) + "," + android.graphics.Color.green(m_androidColor) + "," + android.graphics.Color.blue(m_androidColor) + "," + android.graphics.Color.alpha(m_androidColor) + "]";
    }
}
