/*
 * Declares a serializable request type that carries no fields at all.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqNewCarRepair implements Serializable {
}
