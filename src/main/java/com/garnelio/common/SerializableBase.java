/*
 * Abstract generic base that marks its subclasses as Java-serializable; it declares no members.
 */
package com.garnelio.common;

import java.io.Serializable;

public abstract class SerializableBase<T> implements Serializable {
}
