/*
 * Base of the beans parsed from JSON answers.
 */
package com.rallerel.imgo.entity;

import com.cyvenor.json.JsonInterface;

public class JsonEntity implements JsonInterface {
}
