/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.easy.pony.model;

import java.io.Serializable;

public class KeyValue implements Serializable {
}
