/*
 * Same two abstract getters as LevelOneEntity, but a separate type with no inheritance link to it.
 */
package com.easy.pony.model;

import java.io.Serializable;

public abstract class LevelTwoEntity implements Serializable {

    public abstract String getKey();

    public abstract String getName();
}
