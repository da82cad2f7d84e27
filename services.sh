#!/bin/bash
# Starts MariaDB, sets up the databases of leaderboard.properties (again without harm) and starts the
# Steam Web API stand-in (stubs/steam) in the background.
set -e
cd "$(dirname "$0")"
service mariadb start
mysql <<'SQL'
CREATE DATABASE IF NOT EXISTS zetimer CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS hlstats CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS xenforo CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'leaderboard'@'localhost' IDENTIFIED BY 'leaderboard';
CREATE USER IF NOT EXISTS 'leaderboard'@'127.0.0.1' IDENTIFIED BY 'leaderboard';
GRANT ALL ON zetimer.* TO 'leaderboard'@'localhost', 'leaderboard'@'127.0.0.1';
GRANT ALL ON hlstats.* TO 'leaderboard'@'localhost', 'leaderboard'@'127.0.0.1';
GRANT ALL ON xenforo.* TO 'leaderboard'@'localhost', 'leaderboard'@'127.0.0.1';
SQL
mysql zetimer < src/main/resources/schema.sql
mysql < stubs/schema.sql
if ! (exec 3<>/dev/tcp/127.0.0.1/8091) 2>/dev/null; then
    nohup java stubs/steam/SteamWebApi.java > steam-stand-in.log 2>&1 &
    for i in $(seq 30); do (exec 3<>/dev/tcp/127.0.0.1/8091) 2>/dev/null && break; sleep 1; done
fi
echo "MariaDB and the Steam Web API stand-in are running"
