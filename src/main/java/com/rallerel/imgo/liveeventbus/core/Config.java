/*
 * Empty class with no fields or methods in this package.
 */
package com.rallerel.imgo.liveeventbus.core;

public class Config {
}
