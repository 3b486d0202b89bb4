/*
 * Common base that makes each data type report a single integer ID.
 */
package com.br.belrorix.liber.DAL.data;

public abstract class BaseData {

	public abstract int getID();
}
