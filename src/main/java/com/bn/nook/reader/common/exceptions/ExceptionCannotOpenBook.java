package com.bn.nook.reader.common.exceptions;

/**
 * Thrown when a book cannot be opened
 * 
 */
@SuppressWarnings("serial")
public class ExceptionCannotOpenBook extends RuntimeException {
	/**
	 * The status code is only stored here and is never checked or mapped, so its meaning belongs
	 * to whoever throws this.
	 */
	private final int mStatus;

	/**
	 * Create an ExceptionCannotOpenBook with the given status
	 * 
	 * @param status reason for failure
	 */
	public ExceptionCannotOpenBook(int status) {
		mStatus = status;
	}

	/**
	 * Retrieves the cause of the open failure
	 * 
	 * @return reason for failure
	 */
	public int getStatus() {
		return mStatus;
	}
}
