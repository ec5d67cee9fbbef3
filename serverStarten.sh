#!/usr/bin/env bash
# Installiert MariaDB, falls es fehlt, startet MariaDB und den Derby-Netzwerkserver (Port 1527),
# falls sie nicht laufen, und laedt die Zoo-Daten neu in Zoo, db01, orcl (MariaDB) und
# SpielereiDBUnit (Derby, Nutzer ich). Laeuft beliebig oft.
set -euo pipefail
cd "$(dirname "$0")"
DERBY=10.16.1.1
REPO=$HOME/.m2/repository/org/apache/derby

# ---------- MariaDB ----------
if ! command -v mariadbd >/dev/null; then
   apt-get update -q
   DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
# root@localhost: Passwort x, leeres Passwort (CyroRaMySQL) oder unix_socket (dieses Skript)
mariadb -e "ALTER USER root@localhost IDENTIFIED VIA mysql_native_password USING PASSWORD('x')
            OR mysql_native_password USING PASSWORD('') OR unix_socket;
            CREATE DATABASE IF NOT EXISTS Zoo; CREATE DATABASE IF NOT EXISTS db01;"
mariadb < stubs/orcl.sql
for db in Zoo db01 orcl; do
   sed 's/^DROP TABLE/DROP TABLE IF EXISTS/' src/main/resources/zoo.sql | mariadb $db
done

# ---------- Derby ----------
CP=""
for a in derby derbyshared derbytools derbyclient derbynet; do
   jar=$REPO/$a/$DERBY/$a-$DERBY.jar
   [ -f "$jar" ] || mvn -q -B dependency:get -Dartifact=org.apache.derby:$a:$DERBY
   CP=$CP:$jar
done
derby() { java -cp "$CP" org.apache.derby.drda.NetworkServerControl "$@" -h localhost -p 1527; }
if ! derby ping >/dev/null 2>&1; then
   mkdir -p derby
   nohup java -Dderby.system.home=derby -cp "$CP" org.apache.derby.drda.NetworkServerControl \
         start -h localhost -p 1527 -noSecurityManager > derby/server.log 2>&1 &
   for i in $(seq 30); do derby ping >/dev/null 2>&1 && break; sleep 1; done
fi
# Derby kennt kein DROP TABLE IF EXISTS: nur "existiert nicht" (42Y55, Schema 42Y07) ist erwartet.
AUS=$( (echo "connect 'jdbc:derby://localhost:1527/SpielereiDBUnit;create=true;user=ich;password=x';"
        cat src/main/resources/zoo.sql) | java -cp "$CP" org.apache.derby.tools.ij)
if echo "$AUS" | grep ERROR | grep -v -e 42Y55 -e 42Y07; then exit 1; fi
echo "MariaDB und Derby laufen, Zoo-Daten geladen."
