-- Stand-in schema of the tables that other programs own and the leaderboard reads.

-- The game server's timer plugin: id, steam_auth, name, then one FLOAT column per map stage in
-- minutes.seconds, named like ze_mapS1 (the plugin adds them as maps are played).
USE zetimer;
CREATE TABLE IF NOT EXISTS `zetimer_table` (`id` INT NOT NULL AUTO_INCREMENT, `steam_auth` VARCHAR(65) NOT NULL, `name` VARCHAR(128) NOT NULL, PRIMARY KEY (`id`), UNIQUE KEY (`steam_auth`));
-- Recent records: id, steam_auth, stage, old time.
CREATE TABLE IF NOT EXISTS `recenttimes_table` (`id` INT NOT NULL AUTO_INCREMENT, `steam_auth` VARCHAR(65) NOT NULL, `stage` VARCHAR(128) NOT NULL, `oldtime` FLOAT NOT NULL, PRIMARY KEY (`id`));

-- HLstatsX: the players in game per server.
USE hlstats;
CREATE TABLE IF NOT EXISTS `hlstats_Livestats` (`server_id` INT NOT NULL, `steam_id` VARCHAR(64) NOT NULL);

-- The forum: user groups and the steam accounts linked to forum users.
USE xenforo;
CREATE TABLE IF NOT EXISTS `xf_user_group_relation` (`user_id` INT NOT NULL, `user_group_id` INT NOT NULL, PRIMARY KEY (`user_id`, `user_group_id`));
CREATE TABLE IF NOT EXISTS `xf_user_external_auth` (`user_id` INT NOT NULL, `provider` VARCHAR(25) NOT NULL, `provider_key` VARCHAR(150) NOT NULL, PRIMARY KEY (`user_id`, `provider`));
