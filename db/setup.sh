#!/usr/bin/env bash
# Sets up the local database: installs Debian's MariaDB when it is missing, starts it on
# 127.0.0.1:3306 when it is not running, creates the login DB_USER and loads the schema.
# Running it again is harmless.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  service mariadb start >/dev/null
fi

mariadb <<'SQL'
CREATE USER IF NOT EXISTS 'DB_USER'@'localhost' IDENTIFIED BY 'DB_PASSWORD';
CREATE USER IF NOT EXISTS 'DB_USER'@'127.0.0.1' IDENTIFIED BY 'DB_PASSWORD';
GRANT ALL ON cisdi.* TO 'DB_USER'@'localhost', 'DB_USER'@'127.0.0.1';
GRANT ALL ON iadb.* TO 'DB_USER'@'localhost', 'DB_USER'@'127.0.0.1';
GRANT ALL ON pyspider_result.* TO 'DB_USER'@'localhost', 'DB_USER'@'127.0.0.1';
SQL
mariadb < src/main/resources/db/schema.sql
echo "database ready on 127.0.0.1:3306"
