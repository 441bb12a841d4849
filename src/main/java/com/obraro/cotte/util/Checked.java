/*
 * Two-method callback interface: implementers supply ok() and no().
 */
package com.obraro.cotte.util;

public interface Checked
{
	void ok();
	void no();
}
