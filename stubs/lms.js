// Stand-in for the LMS test page that hosts the MultibyteMediator applet (see
// stubs/java/browser/AppletHost.java): the LMS's SCORM 1.2 API object, which keeps the values
// set and gives them back, and the page's log, one line an entry: the level code, a tab, the
// message.
var document = {
    APIImplementation: {
        values: {},
        startTest: function () { return 'true'; },
        abortTest: function () { return 'true'; },
        LMSInitialize: function (param) { return 'true'; },
        LMSFinish: function (param) { return 'true'; },
        LMSCommit: function (param) { return 'true'; },
        LMSGetValue: function (element) {
            var value = this.values[element];
            return value == null ? '' : value;
        },
        LMSSetValue: function (element, value) {
            this.values[element] = value;
            return 'true';
        },
        LMSGetLastError: function () { return '0'; },
        LMSGetErrorString: function (errorCode) { return errorCode == '0' ? 'No error' : ''; },
        LMSGetDiagnostic: function (errorCode) { return ''; }
    }
};

function writeMultibyteLogEntry(type, message) {
    java.lang.System.out.println(type + '\t' + message);
}
