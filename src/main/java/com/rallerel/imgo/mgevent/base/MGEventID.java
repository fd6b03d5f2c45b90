/*
 * Empty abstract base extended by every scope class in MainEventContract.
 */
package com.rallerel.imgo.mgevent.base;

public abstract class MGEventID {

}
