-- Stand-in for the emulator's tables, with only the columns that the plug-in and the stand-in
-- emulator use. Loading it again starts them afresh.
DROP TABLE IF EXISTS `users_settings`, `users`, `catalog_pages`;

CREATE TABLE `users` (
    `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `username` VARCHAR(32) NOT NULL UNIQUE
);

CREATE TABLE `users_settings` (
    `user_id` INT NOT NULL PRIMARY KEY
);

CREATE TABLE `catalog_pages` (
    `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `caption` VARCHAR(128) NOT NULL
);

INSERT INTO `users` (`id`, `username`) VALUES (1, 'alice'), (2, 'bob'), (3, 'carol'), (4, 'dave');
INSERT INTO `users_settings` (`user_id`) SELECT `id` FROM `users`;
INSERT INTO `catalog_pages` (`caption`) VALUES ('Furniture'), ('Pets');
