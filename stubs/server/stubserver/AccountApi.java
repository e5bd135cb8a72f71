/* Part of the backend stand-in (see StubServer): the calls for users, passwords, SMS codes, avatar, feedback, bank cards, addresses. */
package stubserver;

class AccountApi {

	static void register(StubServer s) {
	}
}
