package com.kwote.utils;

import com.database.Quote;

import java.util.List;

/**
 * What the list screen and the quote screen share.
 */
public class UtilsText {
	/** The quotes of the list screen, in its order; the quote screen pages through them. */
	public static List<Quote> QwtList;
	/** The text of the quote that was tapped last. */
	public static String TextUpdate;
}
