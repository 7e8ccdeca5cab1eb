/*
 * Receives the text the user typed into a prompt dialog once it is confirmed.
 */
package com.tallevel.voicechanger.utils;

public interface PromptCallback {
	public abstract void onTextEntered(String text);
}
