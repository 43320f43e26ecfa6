package app.image.core;

/**
 * 加载资源时首选的位图格式。
 */
public enum DecodeFormat
{
	/**
	 * 首选 {@code ARGB_8888}，可保留透明像素。
	 */
	PREFER_ARGB_8888,

	/**
	 * 首选 {@code RGB_565}，不含透明通道。
	 */
	PREFER_RGB_565,
	/**
	 * The semicolon after the last constant lets fields or methods follow.
	 */
	;	// END OF ENUM

}
