/*
 * Subclass of MainActivity that adds no behaviour of its own.
 */
package com.tallevel.voicechanger.activities;

public class MainActivityForResult extends MainActivity{
	
}
