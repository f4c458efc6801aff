/* Stand-in for the carrier pay SDK's native library "megjb" that CmgameApplication loads:
   an empty shared library, so that System.loadLibrary succeeds. It holds no pay logic. */
