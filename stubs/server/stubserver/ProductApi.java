/* Part of the backend stand-in (see StubServer): the calls for fixed-term gold, loans, offline deposit, insurance. */
package stubserver;

class ProductApi {

	static void register(StubServer s) {
	}
}
