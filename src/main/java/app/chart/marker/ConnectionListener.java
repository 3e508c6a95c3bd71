/*
 * Declares no methods, so implementing it adds nothing but the type.
 */
package app.chart.marker;

public interface ConnectionListener {
}
