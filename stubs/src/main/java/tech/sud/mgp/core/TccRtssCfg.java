/*
 * Stand-in for the SUD game SDK's real-time speech config bean (tech.sud.mgp.core.TccRtssCfg).
 */
package tech.sud.mgp.core;

public class TccRtssCfg {
}
