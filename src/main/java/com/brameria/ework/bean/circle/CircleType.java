/*
 * Serializable holder for a circle type: an id string and a name string.
 */
package com.brameria.ework.bean.circle;

import java.io.Serializable;

public class CircleType implements Serializable{

	public String id;
	public String name;
}
