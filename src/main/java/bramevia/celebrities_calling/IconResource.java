package bramevia.celebrities_calling;

/**
 * This class holds a resource id
 */
public class IconResource {
	public static int iconResId = R.mipmap.skin7;
 }
