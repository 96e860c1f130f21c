/*
 * An IOException with no message or cause; only its type carries meaning.
 */
package com.drarovan.kuriosity.third.sf.encoder64;

import java.io.IOException;

/**
 * Used to indicate the decoded stream has been exhausted
 * and complete.
 *
 */
public class CEStreamExhausted extends IOException {
	public CEStreamExhausted() {
	}
}
