/*
 * A checked IOException that carries only a message string, so callers can catch it as an
 * IOException.
 */
package com.drarovan.kuriosity.third.sf.encoder64;

import java.io.IOException;

/**
 * Used to indicate the input bitstream to a decoder has been found
 * to form an invalid sequence.
 *
 */
public class CEFormatException extends IOException {
	public CEFormatException(String e) {
		super(e);
	}
}
