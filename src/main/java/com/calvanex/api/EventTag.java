/*
 * Empty marker interface that declares no methods or constants.
 */
package com.calvanex.api;

public abstract interface EventTag
{
}
