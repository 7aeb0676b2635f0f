/*
 * Abstract Serializable base; each subclass must supply a key string and a name string.
 */
package com.easy.pony.model;

import java.io.Serializable;

public abstract class LevelOneEntity implements Serializable {

    public abstract String getKey();

    public abstract String getName();
}
