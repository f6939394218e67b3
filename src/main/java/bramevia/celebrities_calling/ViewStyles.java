package bramevia.celebrities_calling;

/**
 * The styleable attributes of the project's own views
 */
public class ViewStyles {

	public static class styleable {
		/**
		 * background colour, swipe colour, text size, swipe text, accept text, accept colour,
		 * reject colour, reject text; see res/values/attrs.xml.
		 */
		public static final int[] CallSliderView = R.styleable.CallSliderView;
	}
}
