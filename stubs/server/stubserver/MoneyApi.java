/* Part of the backend stand-in (see StubServer): the calls for buying, selling, recharge, withdrawal, records, invoices. */
package stubserver;

class MoneyApi {

	static void register(StubServer s) {
	}
}
