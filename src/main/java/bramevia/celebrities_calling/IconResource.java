package bramevia.celebrities_calling;

/**
 * This class holds a resource id
 */
public class IconResource {
	/**
	 * A literal id, not an R field, so nothing here ties it to the generated resources.
	 */
	public static int iconResId = 2130903093;
 }
