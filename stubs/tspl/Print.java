/*
 * Stand-in for the HPRT label printer SDK (a device), which no registry serves. See README.
 */
package tspl;

public class Print {
}
