#!/usr/bin/env bash
# Builds the SDK and the example game, then runs the game under Robolectric with the server
# stand-in started, taking each argument as a step (see README.md).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/example.classpath -Dmdep.includeScope=test
exec java --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED -Djdk.net.hosts.file=stubs/hosts \
  -Djavax.net.ssl.trustStore=target/stub-server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/example.classpath)" example.ExampleRun "$@"
