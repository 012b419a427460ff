/*
 * Contract for turning request URLs into encoded form and decoding responses.
 */
package com.app.misscang.net;

public abstract interface DataEncoder
{
	public abstract String decrypt(String string);
	public abstract String encrypt(String string);

}
