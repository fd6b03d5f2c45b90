/* Stand-in for the SUD MGP SDK's state handle (tech.sud.mgp.core, SUD's game SDK is not on Maven
 * Central and its engine is native): the app answers a game state with success or failure. */
package tech.sud.mgp.core;

public interface ISudFSMStateHandle {
    void success(String dataJson);

    void failure(String dataJson);
}
