/*
 * Marker interface with no methods; PadState declares a field of this type.
 */
package com.calvanex.api;

public abstract interface DataListener
{
}
