/*
 * Bukkit plugin entry point that registers default crafting recipes, loads YAML config files,
 * routes the xpstorage subcommands and keeps the shared lists of placed block instances, recipes
 * and commands. onEnable sets the static INSTANCE, registers serializable types, adds the two
 * default recipes, then loads config, language, storages and recipes in that order before
 * registering commands and scheduling a tick task. Every custom file goes through
 * createOrLoadCustomConfig, which creates the file if needed, patches old package names, passes
 * the parsed YAML to a callback and writes it back. onDisable unregisters the recipes and writes
 * block instances to storages.yml.
 */
package net.zalrelia.xpstorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.zalrelia.xpstorage.block.AdvancedBlockInstance;
import net.zalrelia.xpstorage.block.AdvancedBlockType;
import net.zalrelia.xpstorage.block.XPBarrelBlock;
import net.zalrelia.xpstorage.block.XPBottlerBlock;
import net.zalrelia.xpstorage.command.BaseCommand;
import net.zalrelia.xpstorage.command.CommandGive;
import net.zalrelia.xpstorage.command.CommandHelp;
import net.zalrelia.xpstorage.command.CommandHowTo;
import net.zalrelia.xpstorage.command.CommandInfo;
import net.zalrelia.xpstorage.command.CommandRecipes;
import net.zalrelia.xpstorage.command.CommandReload;
import net.zalrelia.xpstorage.command.CommandShow;
import net.zalrelia.xpstorage.event.EventListener;
import org.bstats.bukkit.Metrics;
import net.zalrelia.xpstorage.inventory.AdvancedInventory;
import net.zalrelia.xpstorage.inventory.util.IInventoryChatInterruptionAction;
import net.zalrelia.xpstorage.inventory.util.InventoryChatInterruption;
import net.zalrelia.xpstorage.recipe.EditableRecipe;
import net.zalrelia.xpstorage.recipe.EditableShapedRecipe;
import net.zalrelia.xpstorage.recipe.EditableShapelessRecipe;
import net.zalrelia.xpstorage.util.ActionResult;
import net.zalrelia.xpstorage.util.CompatUtils;

import org.apache.commons.io.IOUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class XPStorage extends JavaPlugin
{
	public static final String VERSION = "1.5.1";
	public static final String NAME    = "XPStorage";
	/**
	 * Set at the start of onEnable; getNamespaceKey and the scheduler calls depend on it, so they
	 * must not run before enabling.
	 */
	public static XPStorage    INSTANCE;

	public final  UpdateChecker                                         updateChecker       = new UpdateChecker(NAME, "350974", VERSION, getLogger());
	private       YamlConfiguration                                      storagesConfigFile  = null;
	private       YamlConfiguration                                      recipesConfigFile   = null;
	/**
	 * Keyed by player UUID, so each player has at most one pending interruption and a newer one
	 * replaces the older.
	 */
	private final HashMap<UUID, InventoryChatInterruption>               chatInterruptions   = new HashMap<>();
	/**
	 * Not final because loadStorageConfig replaces the whole list; references taken from
	 * getBlockInstances before a reload keep pointing at the old list.
	 */
	private       List<AdvancedBlockInstance> blockInstances      = new ArrayList<>();
	/**
	 * Starts with the built-in defaults added in onEnable; loadRecipeConfig only swaps entries
	 * whose names match these.
	 */
	private final List<EditableRecipe> recipes             = new ArrayList<>();
	private final List<BaseCommand>               commands            = new ArrayList<>();

	@Override
	public void onEnable()
	{
		INSTANCE = this;
		getServer().getPluginManager().registerEvents(new EventListener(), this);
		// Serializable types are registered before any config is loaded so getList can turn YAML
		// sections back into these objects.
		ConfigurationSerialization.registerClass(AdvancedBlockInstance.class);
		ConfigurationSerialization.registerClass(EditableShapedRecipe.class);
		ConfigurationSerialization.registerClass(EditableShapelessRecipe.class);

		// Default recipes must be in the list before loadRecipeConfig runs, since saved recipes
		// only replace existing entries by name.
		recipes.add(new EditableShapedRecipe(
			new ShapedRecipe(getNamespaceKey(AdvancedBlockType.XP_BARREL.getId()),
				XPBarrelBlock.getStack(0, false, null, false))
				.shape(
					" H ",
					"GBG",
					"IEI"
				)
				.setIngredient('H', Material.HOPPER)
				.setIngredient('G', Material.GOLD_INGOT)
				.setIngredient('B', Material.BARREL)
				.setIngredient('I', Material.IRON_INGOT)
				.setIngredient('E', Material.EXPERIENCE_BOTTLE),
			AdvancedBlockType.XP_BARREL.toString()));

		recipes.add(new EditableShapedRecipe(
			new ShapedRecipe(getNamespaceKey(AdvancedBlockType.XP_BOTTLER.getId()),
				XPBottlerBlock.getStack(null, false, 0))
				.shape(
					" H ",
					"GDG",
					"IEI"
				)
				.setIngredient('H', Material.HOPPER)
				.setIngredient('G', Material.GOLD_INGOT)
				.setIngredient('D', Material.DROPPER)
				.setIngredient('I', Material.IRON_INGOT)
				.setIngredient('E', Material.GLASS_BOTTLE),
			AdvancedBlockType.XP_BOTTLER.toString()));

		ModConfig.loadConfig();
		loadLanguageConfig();
		loadStorageConfig();
		loadRecipeConfig();
		this.registerCommands();

		// Runs EventListener.onServerTick on the main thread after a 20-tick delay and then every
		// 20 ticks.
		getServer().getScheduler().scheduleSyncRepeatingTask(INSTANCE, EventListener::onServerTick, 20L, 20L);
		// The update check runs off the main thread so network access does not stall the server.
		this.getServer().getScheduler().runTaskAsynchronously(INSTANCE, () -> this.updateChecker.check(null));
		new Metrics(this, 0);

		this.getLogger().info("XPStorage enabled and loaded!");
	}

	@Override
	public void onDisable()
	{
		// Recipes are unregistered by name, matching how loadRecipeConfig re-registers them;
		// recipes are not saved here, only storages.
		for(EditableRecipe recipe : recipes)
			net.zalrelia.xpstorage.util.RecipeUtils.removeRecipe(recipe.getName());
		saveStorages();

		this.getLogger().info("XPStorage disabled and unloaded!");
	}


	@Override
	public boolean onCommand(final @NotNull CommandSender sender, final @NotNull Command command, final @NotNull String label,
		final @NotNull String[] args)
	{
		boolean success = false;
		// With no arguments or another command name the method returns false, letting Bukkit show
		// the command's usage text.
		if(command.getName().equalsIgnoreCase("xpstorage") && args.length > 0)
		{
			for(BaseCommand baseCommand : commands)
			{
				// Subcommand names match case-insensitively and the first match wins because of
				// the break below.
				if(args[0].equalsIgnoreCase(baseCommand.getName()))
				{
					if(Permissions.hasPermission(sender, baseCommand.getPermission()))
					{
						// Strips the subcommand name so the handler sees only its own arguments;
						// for "xpstorage give a b" it receives ["a", "b"].
						String[] cutArgs = Arrays.copyOfRange(args, 1, args.length);
						ActionResult result = baseCommand.execute(sender, cutArgs);
						success = ActionResult.evaluateActionResult(result, sender);
						// A custom failure additionally prints the command's usage and
						// description, with '&' color codes translated.
						if(result.result == ActionResult.Result.FAIL_CUSTOM)
						{
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', baseCommand.getUsage() +
								" &8" + baseCommand.getDescription()));
						}
					}
					else sender.sendMessage(Translations.COMMAND_NO_PERMISSION.withColor(ChatColor.DARK_RED));

					break;
				}
			}
		}

		return success;
	}

	@Override
	public List<String> onTabComplete(final @NotNull CommandSender sender, final @NotNull Command command, final @NotNull String alias,
		final @NotNull String[] args)
	{
		List<String> options = new ArrayList<>();

		if(command.getName().equalsIgnoreCase("xpstorage"))
		{
			for(BaseCommand baseCommand : commands)
			{
				if(Permissions.hasPermission(sender, baseCommand.getPermission()))
				{
					// While the first word is still being typed, every subcommand the sender may
					// use is offered.
					if(args.length < 2)
						options.add(baseCommand.getName());
					else
					{
						// Matching here is a case-insensitive substring test, and only the first
						// matching command supplies completions.
						if(baseCommand.getName().toLowerCase().contains(args[0].toLowerCase()))
						{
							String[] cutArgs = Arrays.copyOfRange(args, 1, args.length);
							List<String> rawOptions = baseCommand.onTabComplete(sender, cutArgs);
							for(String option : rawOptions)
							{
								// Keeps only the command's options that contain the current word,
								// ignoring case.
								if(option.toLowerCase()
									.contains(cutArgs[cutArgs.length - 1].toLowerCase()))
									options.add(option);
							}
							break;
						}
					}
				}
			}
		}

		// A final case-sensitive prefix filter on the last argument drops options that merely
		// contain the typed text, so typing "ow" keeps "owner" but drops "show".
		return args.length == 0 ?
			options :
			options.stream()
				.filter(option -> option.startsWith(
					args[args.length - 1]))
				.collect(Collectors.toList());
	}

	private void registerCommands()
	{
		this.commands
			.add(new CommandHelp());
		this.commands
			.add(new CommandInfo());
		this.commands
			.add(new CommandReload());
		this.commands
			.add(new CommandShow());
		this.commands
			.add(new CommandGive());
		this.commands
			.add(new CommandRecipes());

		// CommandHowTo is only registered when CompatUtils reports a Spigot server.
		if(CompatUtils.isSpigot())
			this.commands.add(new CommandHowTo());
	}

	public void addInventoryChatInterruption(final Player player, final AdvancedBlockInstance blockInstance,
		final AdvancedInventory interruptedInventory, final IInventoryChatInterruptionAction action)
	{
		this.chatInterruptions.put(player.getUniqueId(),
			new InventoryChatInterruption(player, blockInstance, interruptedInventory, action));
	}

	/**
	 * mandatoryFile decides the outcome of an IO failure: when true the plugin disables itself,
	 * when false it stays enabled and the callback may not have run.
	 */
	private void createOrLoadCustomConfig(String fileName, boolean mandatoryFile, Consumer<YamlConfiguration> callback)
	{
		try
		{
			final File configFile = new File(getDataFolder(), fileName);
			if(!configFile.exists())
			{
				getDataFolder().mkdirs();
				// A missing file is created empty, so the callback then sees an empty
				// configuration and its defaults.
				configFile.createNewFile();
			}

			// Try to patch old package names in the file
			renameOldContent(configFile, "net.scale.", "net.zalrelia.");

			// The file is parsed only after the package-name patch so the renamed class names are
			// what deserialization sees.
			YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);

			callback.accept(config);

			// Saving after the callback writes back whatever the callback set in the config.
			config.save(configFile);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			this.getLogger().severe(e
				.getMessage());
			this.setEnabled(!mandatoryFile);
		}
	}

	public void saveRecipes()
	{
		if(recipesConfigFile != null)
		{
			try
			{
				// Only recipes marked modified are written, so unchanged defaults stay out of
				// recipes.yml and keep their built-in form on the next load.
				recipesConfigFile.set("ShapedRecipes", recipes
					.stream()
					.filter(r -> r.isModified() && r instanceof EditableShapedRecipe)
					.collect(Collectors.toList()));

				recipesConfigFile.set("ShapelessRecipes", recipes
					.stream()
					.filter(r -> r.isModified() && r instanceof EditableShapelessRecipe)
					.collect(Collectors.toList()));

				recipesConfigFile.save(new File(getDataFolder(), "recipes.yml"));
			}
			catch(Exception e)
			{
				getLogger().severe("Error while saving recipes: " + e.getMessage());
			}
		}
	}

	public void saveStorages()
	{
		if(storagesConfigFile != null)
		{
			try
			{
				// The whole in-memory list replaces the saved "Instances" entry; errors are
				// logged, not thrown.
				storagesConfigFile.set("Instances", blockInstances);
				storagesConfigFile.save(new File(getDataFolder(), "storages.yml"));
			}
			catch(Exception e)
			{
				getLogger().severe("Error while saving storages: " + e.getMessage());
			}
		}
	}

	private void renameOldContent(File file, String from, String to)
	{
		try
		{
			FileInputStream inputStream = new FileInputStream(file);
			// The whole file is read into memory and written back after replacement, even when
			// nothing matched.
			String content = new String(IOUtils.toByteArray(inputStream));
			content = content.replaceAll(from, to);
			FileOutputStream outputStream = new FileOutputStream(file);
			outputStream.write(content.getBytes());

			inputStream.close();
			outputStream.close();
		}
		catch(IOException e)
		{
			getLogger().warning("Can't patch old storage file!");
			e.printStackTrace();
		}
	}

	public void loadRecipeConfig()
	{
		createOrLoadCustomConfig("recipes.yml", false, config ->
		{
			recipesConfigFile = config;

			List<EditableRecipe> newRecipes = new ArrayList<>();
			// A missing key yields an empty list, so a new recipes.yml loads no overrides.
			newRecipes.addAll((List<EditableRecipe>) config.getList("ShapedRecipes", new ArrayList<>()));
			newRecipes.addAll((List<EditableRecipe>) config.getList("ShapelessRecipes", new ArrayList<>()));

			// Entries that failed to deserialize come back as null and are dropped here with a
			// warning.
			if(newRecipes.removeIf(Objects::isNull))
				getLogger().warning("Found malformed recipes in 'recipes.yml'. Recipes may not load correctly.");

			// Replace recipes in 'recipes' list with loaded ones
			for(EditableRecipe recipe : newRecipes)
				recipes.replaceAll(r -> r.getName().equals(recipe.getName()) ? recipe : r);

			// Re-register every recipe with the server
			for(EditableRecipe recipe : recipes)
			{
				// Any earlier registration under this name is removed first so a reload does not
				// add the same key twice; disabled recipes stay unregistered.
				net.zalrelia.xpstorage.util.RecipeUtils.removeRecipe(recipe.getName());
				if(recipe.isEnabled())
					Bukkit.addRecipe(recipe.getRecipe());
			}
		});
	}

	public void loadStorageConfig()
	{
		createOrLoadCustomConfig("storages.yml", true, config ->
		{
			storagesConfigFile = config;

			// Entries under "Instances" were saved by saveStorages; a missing key gives an empty
			// list.
			blockInstances = (List<AdvancedBlockInstance>) config.getList("Instances", new ArrayList<>());

			// Drop entries that failed to deserialize
			if(blockInstances.removeIf(Objects::isNull))
				Bukkit.getLogger().warning(
					"Found malformed block instances in 'storages.yml'. Blocks may not load correctly.");
		});
	}

	public void loadLanguageConfig()
	{
		createOrLoadCustomConfig("lang.yml", false, config ->
		{
			Translations.loadFromConfig(config);
			// Writes the current translations back into the same config, which
			// createOrLoadCustomConfig then saves to lang.yml.
			Translations.saveToConfig(config);
		});
	}

	public HashMap<UUID, InventoryChatInterruption> getChatInterruptions()
	{
		return this.chatInterruptions;
	}

	public List<AdvancedBlockInstance> getBlockInstances()
	{
		return this.blockInstances;
	}

	public List<EditableRecipe> getRecipes()
	{
		return this.recipes;
	}

	public List<BaseCommand> getCommands()
	{
		return this.commands;
	}

	/**
	 * Keys are namespaced by this plugin, so INSTANCE must already be set.
	 */
	public static NamespacedKey getNamespaceKey(String key) { return new NamespacedKey(INSTANCE, key); }
}
