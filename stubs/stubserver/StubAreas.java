package stubserver;

/** The stand-in's areas, each registering the paths the SDK calls in it. */
class StubAreas {

    static void registerAll(StubServer s) {
        StubInit.register(s);
        StubAccounts.register(s);
        StubPay.register(s);
        StubData.register(s);
        StubReports.register(s);
    }
}
