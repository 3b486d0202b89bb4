/*
 * Integer constants for plan levels, from 0 for none up to 4.
 */
package com.br.belrorix.liber.DAL.data;

public class Planos {
	public static final int NENHUM = 0;

	public static final int GRATUITO = 1;
	public static final int CONVENIO = 2;

	public static final int BASICO = 3;
	public static final int PREMIUM = 4;
}
