/*
 * Holds one package-wide mutable static size default, initially 24.
 */
package org.calbetec.bubblelevel;

class Constants {

    static int defaultSize = 24;
}
