// Sample course content (a stand-in, see stubs/java/browser/AppletHost.java): a few SCORM 1.2
// calls through the applet, with multi-byte values for an element that may hold them and for
// one that may not.
API.LMSInitialize('');
API.LMSSetValue('cmi.core.student_name', '山田 太郎');
API.LMSSetValue('cmi.core.lesson_location', 'ページ3');
API.LMSGetValue('cmi.core.student_name');
API.LMSCommit('');
API.LMSFinish('');
