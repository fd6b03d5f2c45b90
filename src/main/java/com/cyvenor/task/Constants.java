/*
 * Empty class with no constants or other members declared.
 */
package com.cyvenor.task;

public class Constants {
}
